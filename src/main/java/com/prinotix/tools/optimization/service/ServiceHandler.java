/*
 * Dispatches the service's work codes on the handler's thread. Code 0 starts an auto-kill, 3
 * refreshes the process list and 4 records the advanced state. Codes 2 and 5 report the memory
 * freed after forced and automatic kills. Other codes, 1 included, do nothing. Cases 2 and 5 read
 * service.memoryBefore, so the kill code must set it before posting either message.
 */
package com.prinotix.tools.optimization.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.manager.ResidueManager;

import java.util.IllegalFormatException;

final class ServiceHandler extends Handler {
    private BackgroundService service;

    ServiceHandler(BackgroundService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                BackgroundService.autoKillProcesses(this.service, this.service.getApplicationContext());
                break;
            case 2: {
                // Case 2 and case 5 reload before reading the count.
                ResidueManager.getInstance(this.service).reload();
                long availableMemory = ResidueManager.getInstance(this.service).getAvailableMemory();
                ResidueManager.getInstance(this.service).getTotalMemory();
                // The freed amount is current available memory minus memoryBefore; it is then
                // divided by 1024 with integer truncation.
                long freed = availableMemory - this.service.memoryBefore;
                if (freed > 0L) {
                    int freedSize = (int) (freed / 1024L);
                    // Only a value above 5 shows the formatted count. For example, freed 10240
                    // gives 10 and the widget_kill_toast text. Freed 4096 gives 4 and falls
                    // through to the no-process toast, as does a zero or negative difference.
                    if (freedSize > 5) {
                        try {
                            String text = String.format(this.service.getResources().getString(R.string.widget_kill_toast), new Object[]{Integer.valueOf(freedSize)});
                            Toast.makeText(this.service.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        } catch (IllegalFormatException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                Toast.makeText(this.service.getApplicationContext(), this.service.getResources().getString(R.string.no_process_text), Toast.LENGTH_SHORT).show();
                break;
            }
            case 3:
                ResidueManager.getInstance(this.service).refreshAsync(true);
                break;
            case 4:
                BackgroundService.markAdvancedState(this.service);
                break;
            case 5: {
                ResidueManager.getInstance(this.service).reload();
                // Unlike case 2, this also starts an async refresh, and it does not read total
                // memory.
                ResidueManager.getInstance(this.service).refreshAsync(true);
                long availableMemory = ResidueManager.getInstance(this.service).getAvailableMemory();
                long freed = availableMemory - this.service.memoryBefore;
                if (freed > 0L) {
                    int freedSize = (int) (freed / 1024L);
                    if (freedSize > 5) {
                        try {
                            String text = String.format(this.service.getResources().getString(R.string.widget_kill_toast), new Object[]{Integer.valueOf(freedSize)});
                            Toast.makeText(this.service.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        } catch (IllegalFormatException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                Toast.makeText(this.service.getApplicationContext(), this.service.getResources().getString(R.string.no_process_text), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
