package com.obrinor.bluetooth.data;

import java.util.List;

/**
 * Body of request 4097: the ids of the records whose points are wanted.
 */
public class BltSyncRecordIds {

	public List<Long> recordIds;
}
