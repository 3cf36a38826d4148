package com.prinotix.tools.optimization.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class T3ProbeTest {
  @Test
  public void probe() throws Exception {
    Device.setUp();
    Device.install("com.example.t3.radio", "T3 Radio", false);
    Process busy = new ProcessBuilder("bash", "-c", "exec -a com.example.t3.radio bash -c 'end=$((SECONDS+40)); while [ $SECONDS -lt $end ]; do :; done'").start();
    ActivityController<FragmentManagerActivity> c = Robolectric.buildActivity(FragmentManagerActivity.class).setup();
    FragmentManagerActivity a = c.get();
    TasksTabTest.idle(100);
    a.findViewById(R.id.cpu_tab_view).performClick();
    ListView cpuList = a.findViewById(R.id.cpu_listview);
    ProcessManagerFragment f = (ProcessManagerFragment) a.getSupportFragmentManager().getFragments().get(0);
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      TasksTabTest.idle(100);
      if (i % 10 == 0) {
        Animation an = a.findViewById(R.id.memory_indicator).getAnimation();
        System.out.println("PROBE " + i + " vis=" + cpuList.getVisibility() + " n=" + cpuList.getAdapter().getCount() + " rate=" + TasksTabTest.text(a, R.id.cpu_rate_data)
            + " tab=" + f.currentTab + " cpuList=" + f.cpuProcessList.size() + " memAnim=" + an + " started=" + (an == null ? null : an.hasStarted() + "/" + an.hasEnded())
            + " same=" + (f.cpuListView == cpuList) + " fvis=" + f.cpuListView.getVisibility() + " frags=" + a.getSupportFragmentManager().getFragments().size() + " rows=" + ((ListView) a.findViewById(R.id.process_listview)).getChildCount());
      }
    }
    System.out.println("PROBE labels " + TasksTabTest.labels(cpuList));
    busy.destroyForcibly();
    c.pause().stop().destroy();
    Device.tearDown();
  }
}
