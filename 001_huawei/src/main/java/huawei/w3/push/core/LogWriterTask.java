/*
 * Consumer loop for PushLogger's queue. Under mLock it waits on notEmpty until a line arrives or
 * logging stops, then takes one line and writes it after releasing the lock. It exits once logging
 * is stopped and the queue is empty.
 */
package huawei.w3.push.core;

/**
 * 日志记录线程
 */
final class LogWriterTask implements Runnable {
	@Override
	public void run() {
		while (true) {
			if (PushLogger.stopped && PushLogger.logQueue.isEmpty()) {
				break;
			}
			String msg = "";
			try {
				PushLogger.mLock.lock();
				while (!PushLogger.stopped && PushLogger.logQueue.isEmpty()) {
					PushLogger.notEmpty.await();
				}
				Object o = PushLogger.logQueue.poll();
				if (o != null && o instanceof String) {
					msg = (String) o;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				PushLogger.mLock.unlock();
			}
			PushLogger.writeLogs(msg);
		}
	}
}
