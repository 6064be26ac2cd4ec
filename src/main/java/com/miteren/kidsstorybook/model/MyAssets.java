/*
 * Gson model of the asset catalog. The JSON "data" array maps to a list of groups, and each group
 * holds "sound" and "stories" lists. Each entry in those lists is a folder with a "folder_name"
 * and an array of "images" names. Settings keeps one parsed instance for the app.
 */
package com.miteren.kidsstorybook.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyAssets {
	@SerializedName("data")
	private ArrayList<AssetsFolderList> images;

	public void setImages(ArrayList<AssetsFolderList> images) {
		this.images = images;
	}
	public ArrayList<AssetsFolderList> getImages() {
		return images;
	}
	/**
	 * One element of the "data" array, with its sound folders and story folders kept as separate
	 * lists.
	 */
	public class AssetsFolderList {
		@SerializedName("sound")
		private ArrayList<AssetsFolder> sound;
		@SerializedName("stories")
		private ArrayList<AssetsFolder> stories;

		public void setSound(ArrayList<AssetsFolder> sound) {
			this.sound = sound;
		}
		public ArrayList<AssetsFolder> getSound() {
			return sound;
		}
		public void setStories(ArrayList<AssetsFolder> stories) {
			this.stories = stories;
		}
		public ArrayList<AssetsFolder> getStories() {
			return stories;
		}
	}
	/**
	 * A single asset folder, named by folder_name, with the file names listed under images.
	 */
	public class AssetsFolder {
		@SerializedName("folder_name")
		private String folder_name;
		@SerializedName("images")
		private String[] images;
		public void setFolder_name(String folder_name) {
			this.folder_name = folder_name;
		}
		public String getFolder_name() {
			return folder_name;
		}
		public void setImages(String[] images) {
			this.images = images;
		}
		public String[] getImages() {
			return images;
		}
	}
}
