/*
 * Builds a static story catalog from the assets and shares it app-wide through static fields.
 * listStory lists the "images1" folder as the story names, then lists each name as a folder of
 * pages. It also stores the count, and it takes each story's first page as that story's index
 * image. Code that reads these fields needs listStory to have run first.
 */
package com.miteren.kidsstorybook.setting;

import android.content.Context;

import com.miteren.kidsstorybook.utils.Utill;

public class Global {
    public static int DeviceWidth;
    public static int DeviceHeight;
    public static int storyIndex=0;
    public static int storyCount;
    public static int globalPage=0;
    public static String[] story;
    public static String[] indexImages;
    public static String[][] storyPages;
    Context mContext;
    Utill myUtil;
    public Global(Context context){
    	mContext=context;
    }
    public void listStory(){
    	myUtil=new Utill();
    	story=Utill.listAssetFiles("images1",mContext);
    	storyCount=story.length;
    	storyPages=new String[storyCount][];
    	int i=0;
    	for (String storyName : story) {
    		storyPages[i]=Utill.listAssetFiles(storyName,mContext);
    		i++;
		}
        // the first page of each story serves as its index image
        indexImages=new String[storyCount];
    	for(int j=0;j<storyCount;j++){
    		// Each story must list at least one page, or reading index 0 throws.
    		indexImages[j]=storyPages[j][0];
    	}
    }

}
