package com.gartavik.framework.enums;

public enum State {

    /**
     * MatchBoard destroys itself in LOADING, the only state it does not draw.
     */
    WAITING("&a&lWAITING"),
    STARTED("&c&lSTARTED"),
    FINISHED("&6&lFINISHED"),
    LOADING("&7&lLOADING");

    private String display;

    State(String display) {
        this.display = display;
    }

    /**
     * The '&' coded text a join sign shows for the state.
     */
    public String getDisplay() {
        return display;
    }

}
