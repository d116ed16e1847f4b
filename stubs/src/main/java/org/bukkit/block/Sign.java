// Stand-in for Bukkit 1.8's Sign state: four lines written back to the block on update().
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update() {
        if (!super.update()) return false;
        block.lines = lines.clone();
        return true;
    }
}
