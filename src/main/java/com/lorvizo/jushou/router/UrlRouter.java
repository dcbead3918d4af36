package com.lorvizo.jushou.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.fragment.ActDetailFragment;

import java.util.HashMap;
import java.util.Map;

public class UrlRouter
{
    private String url;
    private String path;
    private Map<String, String> params = new HashMap<String, String>();

    public UrlRouter(String url)
    {
        this.url = url;
        
        if (TextUtils.isEmpty(this.url))
        {
            path = "";
        }
        else if (this.url.startsWith("jushou://"))
        {
            int schemeStart = this.url.indexOf("jushou://");
            int pathEnd = this.url.indexOf("?") == -1 ? this.url.length() : this.url.indexOf("?");
            path = this.url.substring(schemeStart + "jushou://".length(), pathEnd);
                
            params = UrlRouter.parseParams(this.url);
        }
        else
        {
            path = "";
        }
    }
    
    /**
     * 解析jushou://链接并打开对应页面，非jushou://链接返回false
     */
    public static boolean route(Context context, String url)
    {
        // Returns false only for non-jushou links; any jushou link returns true, even when its
        // path matches nothing and no page opens.
        if (!isJushouUrl(url))
        {
            return false;
        }
        
        UrlRouter router = new UrlRouter(url);
        String path = router.getPath();
        
        if (CommonUtils.isNotEmpty(path))
        {
            Map<String, String> params = router.getParams();
            
            if ("activity".equals(path))
            {
                // An id parameter opens ActDetailFragment in SubPageAct with the id as arg0, and
                // every other key is skipped.
                for (String key : params.keySet())
                {
                    if ("id".equals(key))
                    {
                        Bundle args = new Bundle();
                        args.putString("className", ActDetailFragment.class.getName());
                        args.putString("arg0", params.get(key));
                        SubPageAct.start(context, args);
                    }
                }
            }
        }
        
        return true;
    }
    
    public static boolean isJushouUrl(String url)
    {
        return url != null && url.startsWith("jushou://");
    }
    
    /**
     * 解析url参数，返回key-value对的Map
     */
    public static Map<String, String> parseParams(String url) 
    {    
        Map<String, String> params = new HashMap<String, String>();
        
        String query = extractQuery(url);
        
        if (query != null) 
        {
            String[] args = query.split("[&]");
            
            for (String arg : args) 
            {
                // Worked cases: a=1 gives a→1; b and b= both give b→"" since split drops trailing
                // empty strings; a=1=2 keeps only 1; =x stores x under the empty key; a repeated
                // key keeps its last value.
                String[] pairs = arg.split("[=]");
                
                if (pairs.length > 1) 
                {
                    params.put(pairs[0], pairs[1]);
                } 
                else if (!"".equals(pairs[0])) 
                {
                    params.put(pairs[0], "");
                }
            }
        }
        
        return params;
    }
    
    private static String extractQuery(String url) 
    {
        url = url.trim();
        
        // Only the text between the first and second '?' is used; a link ending in '?' splits into
        // one part and yields null.
        String[] parts = url.split("[?]");
        
        if (url.length() > 1 && parts.length > 1 && parts[1] != null) 
        {
            return parts[1];
        }
        else 
        {
            return null;
        }
    }

    public String getPath()
    {
        return path;
    }

    public Map<String, String> getParams()
    {
        // Returns the router's own map, not a copy.
        return params;
    }
}
