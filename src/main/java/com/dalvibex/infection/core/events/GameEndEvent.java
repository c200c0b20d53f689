/*
 * A Bukkit event fired when a match ends. It carries the arena, the plugin instance, how the match
 * finished and the player who quit, if one is given. Listeners may fill in the finish message
 * through setFinishMessage, and the caller reads it back after dispatch; it stays null if no
 * listener sets it.
 */
package com.dalvibex.infection.core.events;

import com.dalvibex.infection.Main;
import com.dalvibex.infection.core.match.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameEndEvent extends Event {

    public HandlerList getHandlers() {
        return handlers;
    }
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Main getMain() { return main; }

    public Player getWhoQuit() {
        return quit;
    }

    /**
     * Bukkit finds listeners through the static getHandlerList, so both accessors must return this
     * one shared list.
     */
    private static final HandlerList handlers = new HandlerList();

    public GameEndEvent(Main main,Arena arena, FinishType ft,Player quit) {
        this.quit=quit;
        this.main = main;
        this.arena = arena;
        this.ft=ft;
    }


    public void setFinishMessage(String msg) {
        this.finishmsg = msg;
    }
    public String getFinishMessage() {
        return this.finishmsg;
    }

    public FinishType getFinishType() {
        return ft;
    }

    public Arena getArena() {
        return this.arena;
    }
    private Player quit;
    private String finishmsg;
    private FinishType ft;
    private Arena arena;
    private Main main;


    public enum FinishType {
        SURVIVE,
        KILL,
        QUIT,
        CANTSTART

    }

}
