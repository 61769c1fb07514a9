// Stand-in for androidx.room.rxjava3.EmptyResultSetException of room-rxjava3 (not served).
package androidx.room.rxjava3;

/**
 * Thrown by a Single query that found no row.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
