package com.greendao;

/**
 * Entity handled by LocalFeilvDao: only its key.
 */
public class LocalFeilv extends IdEntity {
}
