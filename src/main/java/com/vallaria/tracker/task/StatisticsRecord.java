/*
 * Mutable holder for one statistics row that StatisticsTask reads.
 */
package com.vallaria.tracker.task;

class StatisticsRecord {
	final StatisticsTask owner;

	int id;
	long played;
	int start;
	int end;
	int status;
	
	StatisticsRecord(StatisticsTask owner) {
		this.owner = owner;
	}
}
