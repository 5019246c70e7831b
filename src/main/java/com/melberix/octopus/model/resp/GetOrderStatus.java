/*
 * Stores a user id, a client edition number and version string, created and updated times as ints,
 * and an invitation flag, each behind plain accessors.
 */
package com.melberix.octopus.model.resp;

public class GetOrderStatus {
    private int client_edition;
    private String client_version;
    /**
     * Only an int is kept, with no check that updated_at is not earlier than created_at.
     */
    private int created_at;
    private boolean invitation;
    private int updated_at;
    private int user_id;


    public int getClient_edition() {
        return client_edition;
    }

    public String getClient_version() {
        return client_version;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Reads as a bean property named invitation.
     */
    public boolean isInvitation() {
        return invitation;
    }


    public void setClient_edition(int client_edition) {
        this.client_edition = client_edition;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setInvitation(boolean invitation) {
        this.invitation = invitation;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
