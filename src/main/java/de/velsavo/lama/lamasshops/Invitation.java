/*
 * Holds one pending shop invitation, the invited player and the inviting shop id; Database keeps
 * these in memory and hasInvitation matches on both fields.
 */
package de.velsavo.lama.lamasshops;

import org.bukkit.OfflinePlayer;

public class Invitation {

    private final OfflinePlayer toPlayer;
    private final int fromShopID;

    public Invitation(OfflinePlayer toPlayer, int fromShopID) {
        this.toPlayer = toPlayer;
        this.fromShopID = fromShopID;
    }

    public OfflinePlayer getToPlayer() {
        return toPlayer;
    }

    public int getFromShopID() {
        return fromShopID;
    }

}
