// Stand-in for the AWS SDK's TransferObserver: the outcome of one stand-in download, which has
// already ended when the observer is returned. A listener set on it is told, on the caller's thread,
// what the transfer went through: IN_PROGRESS, the bytes copied, then COMPLETED; or, when it failed,
// onError then FAILED.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final long bytesTransferred;
    private final Exception error;

    TransferObserver(int id, long bytesTransferred, Exception error) {
        this.id = id;
        this.bytesTransferred = bytesTransferred;
        this.error = error;
    }

    public void setTransferListener(TransferListener listener) {
        if (error != null) {
            listener.onError(id, error);
            listener.onStateChanged(id, TransferState.FAILED);
            return;
        }
        listener.onStateChanged(id, TransferState.IN_PROGRESS);
        listener.onProgressChanged(id, bytesTransferred, bytesTransferred);
        listener.onStateChanged(id, TransferState.COMPLETED);
    }
}
