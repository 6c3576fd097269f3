// Stand-in for com.huawei.hms.jos.JosAppsClient (HMS Core JOS): app initialisation, which succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams appParams) { return new Task<>(null, null); }
}
