package core.subliminal.db.room.converter;

import com.megabit.core.subliminal.model.MessageType;

/**
 * Stores a MessageType in the primeType column as its position in the enum.
 */
public final class PrimeTypeConverter {
    public static int fromPrimeType(MessageType type) {
        return type.ordinal();
    }

    public static MessageType toPrimeType(int value) {
        return MessageType.values()[value];
    }
}
