package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkDataFutureFactory {
    /**
     * Each call gets the context, the work's UUID and a data argument.
     */
    com.google.common.util.concurrent.a_2 createWorkWithData(Context ctx, UUID id, androidx.work.b_2 data);
}
