/*
 * Puts four top-level folders on the external storage and installs two of the matching apps
 * alongside the ones the device set-up adds, then runs a residue scan. The residue database has to
 * be loaded before findResidueFiles, which takes the storage listing and the installed package
 * names. Exactly one result is expected: kakao, named KakaoTalk.
 */
package com.prinotix.tools.optimization.manager;

import static com.prinotix.tools.optimization.activity.TrashFixture.put;
import static org.junit.Assert.assertEquals;

import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.model.ResidueInfo;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The residue rule: a storage folder named in the residue database whose apps are all absent. */
@RunWith(RobolectricTestRunner.class)
public class ResidueCleanerTest {

  @Test
  public void folderIsResidueOnlyWhenNoneOfItsAppsIsInstalled() throws Exception {
    Device.setUp();
    Device.install("com.tencent.mm", "WeChat", false);
    Device.install("com.viber.voip", "Viber", false);
    put("tencent/a.bin", 10);
    put("viber/b.bin", 20);
    // The size given here comes back as the folder's size, so kakao's file sits one level down in
    // c/ and still counts toward the 30.
    put("kakao/c/d.bin", 30);
    put("whatsapp/e.bin", 40);
    ResidueCleaner cleaner = new ResidueCleaner(Device.context());
    cleaner.initResidueDatabase();
    ArrayList found = cleaner.findResidueFiles(ResidueCleaner.listExternalFiles(), cleaner.getInstalledPackageNames());
    assertEquals(1, found.size());
    ResidueInfo kakao = (ResidueInfo) found.get(0);
    assertEquals("KakaoTalk", kakao.getName());
    // The reported path is the top-level folder under storage, not the file inside it.
    assertEquals(new java.io.File(Device.STORAGE, "kakao").getAbsolutePath(), kakao.getPath());
    assertEquals(30, kakao.getSize());
  }

  @After
  public void tearDown() {
    Device.tearDown();
  }
}
