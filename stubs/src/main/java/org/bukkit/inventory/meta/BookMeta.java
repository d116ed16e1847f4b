// Stand-in for Bukkit 1.8's BookMeta: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }
}
