package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Base of the answers read from an executed method.
 */
class BaseResponse extends HttpResponseHolder {

	BaseResponse(HttpMethod method) throws IOException {
		super(method);
	}
}
