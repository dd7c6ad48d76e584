/*
 * Defers image loading until scrolling settles. updateStack, called on scroll, adds image views
 * whose tag URL differs from their last-loaded URL and wakes the queue thread. processQueue waits
 * until no view has been added for delayMillis, then starts a BitmapLoadTask for the newest view.
 * The Vector serves as both the shared list and the lock and monitor for the two threads.
 */
package com.app.ten;

import android.util.Log;
import android.widget.ImageView;

import com.ixsadex.ten.cache.DataManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ImageLoadQueue {

	DataManager dataManager;
	int maxStackSize = 30;
	long lastAddTime = 0;
	long delayMillis = 500;

	int imageWidth = 0;
	int imageHeight = 0;
	
	Vector viewStack = new Vector();
	QueueThread thread;

	public ImageLoadQueue(long delayMillis, int maxStackSize, int imageWidth,int imageHeight) {
		this.maxStackSize = maxStackSize;
		this.delayMillis = delayMillis;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.dataManager = DataManager.getInstance();
		
		thread = new QueueThread(this);
		thread.start();
	}

	/** Ends the queue's thread, once the list it loads for is gone. */
	public void stop() {
		thread.interrupt();
	}
	
	/**
	 * Runs on the queue thread until stop; an interrupt while waiting or sleeping ends the loop.
	 */
	final void processQueue() {
		while (true) {
			synchronized (viewStack) {
				// A wakeup can arrive with nothing added, since updateStack notifies even when it
				// queues no view; the size check below covers that case.
				if (viewStack.size() == 0) {
					try  {
						viewStack.wait();
					} catch (InterruptedException er) {
						Log.e("ImageLoader","Thread stop");
						break;
					}
				}
			}
			// wait until no new views were added for delayMillis
			boolean doLoad = false;
			do {
				long now = System.currentTimeMillis();
				// With a delay of 200 and the last add at t=1000, the loop sleeps 100 ms at t=1100
				// and loads at t=1200.
				if (now - lastAddTime >=delayMillis) {
					doLoad = true;
					break;
				} else {
					try {
						Thread.sleep(delayMillis/2);
					} catch (InterruptedException e) {
						return;
					}
				}	
			} while(!doLoad);
			
			synchronized (viewStack) {
				// The newest view is loaded first, one per pass, so the views last put on screen
				// come before older ones.
				int lastIndex = viewStack.size() - 1;
				if(lastIndex>=0) {
					ImageView img = (ImageView) viewStack.remove(lastIndex);
					loadImage(img);
				}
			}	
			
		}
		
	}

	private void loadImage(ImageView img) {
		String imgTag = (String) img.getTag();
		String lastLoadedUrl = (String) img.getTag(R.string.last_loaded_img_id);
		if (imgTag != null && !imgTag.equals(lastLoadedUrl)) {
			new BitmapLoadTask(dataManager, img, null).execute(new String[][]{{imgTag, imageWidth + "-" + imageHeight + "-0"}});

		}
	}

	public void setMaxStackSize(int stackSize) {
		this.maxStackSize = stackSize;
	}

	public void updateStack(List newViewStack) {
		synchronized (viewStack) {
			// Trims the oldest entries from the front; 40 views with a cap of 15 drops 25.
			if (viewStack.size() > maxStackSize) {
				int deleteCount = viewStack.size() - maxStackSize;
				Log.v("ImageViewStack", "imgviewstack size "+viewStack.size() +" and will delete :"+deleteCount);
				for (int i = 0; i < deleteCount; i++) {
					viewStack.remove(0);
				}
			}
			
			Iterator iter = newViewStack.iterator();
			while (iter.hasNext()) {
				ImageView img = (ImageView) iter.next();
				if(img!=null) {
					String imgTag = (String) img.getTag();
					String lastLoadedUrl = (String) img.getTag(R.string.last_loaded_img_id);
					// Views with no URL, or already showing it, are skipped; duplicates are still
					// added.
					if (imgTag != null && !imgTag.equals(lastLoadedUrl)) {
						viewStack.add(img);
					}
				}
			}

			lastAddTime = System.currentTimeMillis();

			viewStack.notify();	
		}
		
	}
}
