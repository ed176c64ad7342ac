/*
 * Builds a Void ListenableFuture of work from a context, UUID and WorkRequest.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkerFutureFactory {
    com.google.common.util.concurrent.ListenableFuture<Void> createWork(Context ctx, UUID id, WorkRequest request);
}
