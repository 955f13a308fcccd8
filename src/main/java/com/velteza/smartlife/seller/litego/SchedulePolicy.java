package com.velteza.smartlife.seller.litego;

/**
 * 任务的调度策略
 * 
 */
public enum SchedulePolicy {
	/**
	 * Code refers to these constants by name, so renaming either one breaks its callers.
	 */
	LastInFirstRun,			// 后进先出
	FirstInFistRun;			// 先进先出
	
}
