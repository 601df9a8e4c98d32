// Stand-in for the Renren SDK's RennResponse: never produced, since no request succeeds.
package com.renn.rennsdk;

public class RennResponse {
}
