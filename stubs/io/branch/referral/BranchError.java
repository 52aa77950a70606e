// Stand-in for Branch Metrics' io.branch.referral.BranchError: the reason a session gave no link.
package io.branch.referral;

public class BranchError {

    private final String mMessage;

    public BranchError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
