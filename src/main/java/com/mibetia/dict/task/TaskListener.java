package com.mibetia.dict.task;

/**
 * Hears, on the main thread, when a task has finished or has failed.
 */
public interface TaskListener {
	void onTaskFinished(Task task);

	/**
	 * The task failed, so the database there was before is to be used again.
	 */
	void reopenDatabase();
}
