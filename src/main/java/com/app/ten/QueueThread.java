/*
 * Runs an ImageLoadQueue's processing loop on its own thread.
 */
package com.app.ten;

class QueueThread extends Thread {
	final ImageLoadQueue queue;
	QueueThread(ImageLoadQueue queue){
		this.queue= queue;
	}
	@Override
	public void run() {
		queue.processQueue();
	}
	
}
