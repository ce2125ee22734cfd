// Stand-in: plain replacement for Umeng's update SDK (com.umeng.update), written from the project's calls; the project reads no field of it.
package com.umeng.update;

public class UpdateResponse {
}
