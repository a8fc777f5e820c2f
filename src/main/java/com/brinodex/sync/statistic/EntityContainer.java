/*
 * Base for holders of statistic entities; subclasses fill the shared entities list that
 * getEntities returns directly.
 */
package com.brinodex.sync.statistic;

import java.util.ArrayList;
import java.util.List;

abstract class EntityContainer {

	protected static final String TAG = "BTSync - SyncStatistics";
	protected List<IStatisticEntity> entities = new ArrayList<IStatisticEntity>();

	List<IStatisticEntity> getEntities() {
		return entities;
	}

}
