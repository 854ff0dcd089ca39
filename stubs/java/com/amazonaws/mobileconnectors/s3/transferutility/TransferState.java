// Stand-in for the AWS SDK's TransferState: the states a stand-in transfer goes through (CANCELED is
// named by callers; a stand-in transfer is never cancelled).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
