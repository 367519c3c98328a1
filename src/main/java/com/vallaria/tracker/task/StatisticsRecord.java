package com.vallaria.tracker.task;

class StatisticsRecord {
	final StatisticsTask owner;

	int id;
	long time;
	int successCount;
	int failCount;
	int status;
	
	StatisticsRecord(StatisticsTask owner) {
		this.owner = owner;
	}
}
