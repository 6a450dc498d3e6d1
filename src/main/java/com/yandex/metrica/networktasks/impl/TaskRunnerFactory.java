/*
 * Builds a TaskRunner for one network task and a root thread-state source. The factory keeps no
 * state of its own, so each call is independent of earlier ones.
 */
package com.yandex.metrica.networktasks.impl;

import com.yandex.metrica.networktasks.api.NetworkTask;

import intrinsics.KotlinIntrinsics;

public final class TaskRunnerFactory {
    public final TaskRunner create(NetworkTask networkTask, RootThreadStateSource rootThreadStateSource) {
        KotlinIntrinsics.checkParameterNotNull(networkTask, "networkTask");
        KotlinIntrinsics.checkParameterNotNull(rootThreadStateSource, "rootThreadStateSource");
        KotlinIntrinsics.checkParameterNotNull(networkTask, "networkTask");
        KotlinIntrinsics.checkParameterNotNull(rootThreadStateSource, "rootThreadStateSource");
        // Each runner gets its own new ThreadStateHolder, so two runners never share thread state
        // through this factory.
        return new TaskRunner(networkTask, rootThreadStateSource, new ThreadStateHolder());
    }
}
