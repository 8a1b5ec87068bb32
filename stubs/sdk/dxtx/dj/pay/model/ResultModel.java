package dxtx.dj.pay.model;

import java.io.Serializable;

/**
 * Stand-in for a class of the dxtx pay SDK (not served), which the SDK files of the first commit use: The pay SDK's order answer, handed to PayCallback.onSuccess and passed on to the pay page as an
 * Intent extra. Its fields are not in the code.
 */
public class ResultModel implements Serializable {
}
