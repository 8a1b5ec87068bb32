package dxtx.dj.pay.model;

import java.io.Serializable;

/**
 * The pay SDK's order answer, handed to PayCallback.onSuccess and passed on to the pay page as an
 * Intent extra. Its fields are not in the code.
 */
public class ResultModel implements Serializable {
}
