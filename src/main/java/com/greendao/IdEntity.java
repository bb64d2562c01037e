/*
 * Holds the Long key that IdEntityDao maps to the _id column.
 */
package com.greendao;

/**
 * Base of the entities that hold nothing but their key.
 */
public class IdEntity {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
