package com.prinotix.tools.optimization.activity;

final	class ScanCacheTask implements Runnable {
  
    private SystemTrashActivity activity;
    
    ScanCacheTask(SystemTrashActivity activity){
        this.activity = activity;
    }
    
		@Override
		public void run() {
			//更新UI
			activity.scanHandler.sendEmptyMessage(0);
			// Message 1 is sent only after scanSystemTrash returns, so the handler reads the lists
			// once they are filled.
			activity.scanSystemTrash(activity.getApplicationContext());
			activity.scanHandler.sendEmptyMessage(1);
		}

	}
