// Stand-in for the Facebook SDK's FacebookRequestError: the error of a failed Graph request.
package com.facebook;

public class FacebookRequestError {
}
