package com.greendao;

/**
 * Entity handled by GreenDaoNewsDao: only its key.
 */
public class GreenDaoNews extends IdEntity {
}
