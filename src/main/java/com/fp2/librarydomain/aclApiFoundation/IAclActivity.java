/*
 * Lets an activity expose its API client to code that holds only this interface.
 */
package com.fp2.librarydomain.aclApiFoundation;

import com.telvelix.acl2.TelveLix;

public interface IAclActivity {
    TelveLix getTelveLixApi();
}
