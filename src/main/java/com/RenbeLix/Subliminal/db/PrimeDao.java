/*
 * Declares the reads and writes on stored primes; all except insert, countEnabled and getAll
 * select their row by uuid.
 */
package com.RenbeLix.Subliminal.db;

import java.util.List;

public interface PrimeDao {

    int countEnabled();

    void insert(PrimeEntity prime);

    void delete(String uuid);

    void incrementSeen(String uuid);

    void updateEnabled(String uuid, boolean enabled);

    void updateText(String text, String uuid);

    List<PrimeEntity> getAll();
}
