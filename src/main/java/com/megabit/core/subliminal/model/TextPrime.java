/*
 * Carries one message's text, type, enabled flag, id and count, and turns them into a Parcel and
 * back so the screens can pass a message in an Intent; only enabled can change after construction.
 */
package com.megabit.core.subliminal.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message as the screens show it, passed between them as a Parcelable.
 */
public final class TextPrime implements Parcelable {
    private final String text;
    private final MessageType primeType;
    private boolean enabled;
    private final String id;
    private final int count;

    public TextPrime(String text, MessageType primeType, boolean enabled, String id, int count) {
        this.text = text;
        this.primeType = primeType;
        this.enabled = enabled;
        this.id = id;
        this.count = count;
    }

    public String getText() {
        return this.text;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return this.id;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order createFromParcel reads: text, type, enabled, id, count;
        // changing one side without the other mixes up the fields.
        dest.writeString(this.text);
        // The type travels by name, so reordering the enum does not change what is read back.
        dest.writeString(this.primeType.name());
        // The boolean travels as int 1 or 0 and is read back as != 0.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeString(this.id);
        dest.writeInt(this.count);
    }

    public static final Creator<TextPrime> CREATOR = new Creator<TextPrime>() {
        @Override
        public TextPrime createFromParcel(Parcel in) {
            return new TextPrime(in.readString(), MessageType.valueOf(in.readString()), in.readInt() != 0, in.readString(), in.readInt());
        }

        @Override
        public TextPrime[] newArray(int size) {
            return new TextPrime[size];
        }
    };
}
