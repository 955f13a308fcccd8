package com.velteza.smartlife.seller.litego;

/**
 * 队列满了的时候新任务进来之后的处理策略
 * 
 */
public enum OverloadPolicy {
	/**
	 * Code refers to these constants by name, so renaming any of them breaks its callers.
	 */
	DiscardNewTaskInQueue,		// 结束新提交的任务
	DiscardOldTaskInQueue, 		// 删除队列中最早的任务
	DiscardCurrentTask,			// 结束当前任务的执行
	CallerRuns,					// 由提交任务的线程去执行当前任务
	ThrowExecption;				// 抛出异常
	
}
