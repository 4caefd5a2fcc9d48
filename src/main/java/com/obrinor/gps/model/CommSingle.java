package com.obrinor.gps.model;

/**
 * A single comment of a record; only declared as a list type by RecordDetailMessage.
 */
public class CommSingle {
}
