// Stand-in for the Umeng feedback SDK (no registry serves it): one developer reply.
package com.umeng.fb.model;

public class DevReply extends Reply {
}
