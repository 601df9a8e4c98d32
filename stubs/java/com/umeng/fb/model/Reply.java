// Stand-in for the Umeng feedback SDK (no registry serves it): one reply.
package com.umeng.fb.model;

public class Reply {
}
