/*
 * Holds one stored prime row: uuid, type, text, resource, seen count and enabled flag. equals,
 * hashCode and toString cover all six fields. The main constructor rejects a null uuid, type, text
 * or resource. The mask constructor fills chosen fields with defaults and then calls the main one.
 * toTextPrime copies the fields of the entity it is given into a TextPrime.
 */
package com.RenbeLix.Subliminal.db;

import com.megabit.core.subliminal.model.MessageType;
import com.megabit.core.subliminal.model.TextPrime;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class PrimeEntity {
    private String uuid;
    private MessageType primeType;
    private String text;
    private String resource;
    private int seen;
    private boolean enabled;

    public PrimeEntity() {
        // Mask 63 is 1+2+4+8+16+32, so all six arguments are replaced: a random uuid,
        // MessageType.NONE, empty text and resource, seen 0, and enabled true even though false is
        // passed.
        this(null, null, null, null, 0, false, 63, null);
    }

    /**
     * Reads the fields of the argument, not of this object. The TextPrime arguments go in the
     * order text, type, enabled, uuid, seen.
     */
    public final TextPrime toTextPrime(PrimeEntity prime) {
        Intrinsics.checkParameterIsNotNull(prime, "$this$toTextPrime");
        return new TextPrime(prime.text, prime.primeType, prime.enabled, prime.uuid, prime.seen);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public MessageType getPrimeType() {
        return this.primeType;
    }

    public String getResource() {
        return this.resource;
    }

    public int getSeen() {
        return this.seen;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PrimeEntity) {
                PrimeEntity other = (PrimeEntity) o;
                if (Intrinsics.areEqual(uuid, other.uuid) && Intrinsics.areEqual(primeType, other.primeType) && Intrinsics.areEqual(text, other.text) && Intrinsics.areEqual(resource, other.resource) && this.seen == other.seen && this.enabled == other.enabled) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public String getUuid() {
        return this.uuid;
    }

    @Override
    public int hashCode() {
        String value = this.uuid;
        // Each field's hash, with null counting as 0, is added to the running total, which is then
        // multiplied by 31. Entities that are equal under equals therefore get equal hashes.
        int result = (value != null?value.hashCode():0) * 31;
        MessageType type = this.primeType;
        int hash = (result + (type != null?type.hashCode():0)) * 31;
        value = this.text;
        result = (hash + (value != null?value.hashCode():0)) * 31;
        value = this.resource;
        result = ((result + (value != null?value.hashCode():0)) * 31 + this.seen) * 31;
        int enabledHash = this.enabled ? 1 : 0;

        return result + enabledHash;
    }

    @Override
    public String toString() {
        return "PrimeEntity(uuid=" + this.uuid + ", primeType=" + this.primeType + ", text=" + this.text + ", resource=" + this.resource + ", seen=" + this.seen + ", enabled=" + this.enabled + ")";
    }

    public PrimeEntity(String uuid, MessageType primeType, String text, String resource, int seen, boolean enabled) {

        // A null in any of these four throws before any field is assigned.
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        Intrinsics.checkParameterIsNotNull(primeType, "primeType");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        this.uuid = uuid;
        this.primeType = primeType;
        this.text = text;
        this.resource = resource;
        this.seen = seen;
        this.enabled = enabled;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public PrimeEntity(String uuid, MessageType primeType, String text, String resource, int seen, boolean enabled, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 (1+4) gives a random uuid and empty text but keeps the passed type,
        // resource, seen and enabled.
        this((mask & 1) != 0 ? UUID.randomUUID().toString() : uuid,
                (mask & 2) != 0 ? MessageType.NONE : primeType,
                (mask & 4) != 0 ? "" : text,
                (mask & 8) != 0 ? "" : resource,
                (mask & 16) != 0 ? 0 : seen,
                (mask & 32) != 0 ? true : enabled);
    }
}
