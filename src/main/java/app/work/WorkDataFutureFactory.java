/*
 * Builds a Void ListenableFuture of work from a context, UUID and Data.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkDataFutureFactory {
    com.google.common.util.concurrent.ListenableFuture<Void> createWorkWithData(Context ctx, UUID id, androidx.work.Data data);
}
