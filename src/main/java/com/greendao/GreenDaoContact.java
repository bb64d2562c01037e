package com.greendao;

/**
 * Entity handled by GreenDaoContactDao: only its key.
 */
public class GreenDaoContact extends IdEntity {
}
