package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

public abstract class GalleryThread extends Thread{
	private int mposition;//当前view的位置
	private boolean isStop = false;
	private boolean isLoad = false;
	public void run() {	
		
		begin();
		// Sleeps 60 s at a time. stardload interrupts the sleep to load early, and a load happens
		// only when isLoad is set. It is cleared before the load, so a request made during the
		// load is kept for the next pass.
		while (!isStop) {
			if (isLoad) {
				isLoad = false;
				loadimage(mposition);			
			}	
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 请求加载指定位置，并唤醒线程
	public  synchronized void stardload(int position) {	
		isLoad = true;
		mposition = position;
				interrupt();
	}
	
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public abstract void begin();
	public abstract void loadimage(int i);
}
