/*
 * Lists three status constants, Pending, Completed and TimeOut, in that order.
 */
package com.calterex.internal.mesh.client.api.model;

public enum AssetAnnounceResponse$StatusEnum {
    Pending,
    Completed,
    TimeOut
}
