package com.gartavik.framework.enums;

public enum State {

    /**
     * MatchBoard destroys itself in LOADING, the only state it does not draw.
     */
    WAITING,
    STARTED,
    FINISHED,
    LOADING;

}
