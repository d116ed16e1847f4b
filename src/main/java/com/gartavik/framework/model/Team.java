package com.gartavik.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gamers playing on one side of a match.
 */
public class Team {

    private List<Gamer> gamers = new ArrayList<>();

    public void remove(Gamer gamer) {
        // A gamer who is not on the team leaves the list unchanged.
        gamers.remove(gamer);
    }

}
