/*
 * Lazily creates one FrescoManager that keeps the Context from its first getInstance call, and
 * init then starts Fresco with that context's application context.
 */
package com.calsalio.frescosupport;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoManager
{
    private static Context mContext;

    private FrescoManager()
    {
    }

    public static FrescoManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (FrescoManager.class)
            {
                if (instance == null)
                {
                    // Set only when the instance is first created, so later getInstance calls with
                    // other contexts leave init using the first one.
                    mContext = context;
                    instance = new FrescoManager();
                }
            }
        }
        return instance;
    }

    private static FrescoManager instance = null;

    public void init()
    {
        init(null);
    }

    public void init(ImagePipelineConfig config)
    {
        if (config != null)
        {
            // A null config falls through to Fresco's default pipeline setup.
            Fresco.initialize(mContext.getApplicationContext(), config);
        }
        else
        {
            Fresco.initialize(mContext.getApplicationContext());
        }
    }
}
