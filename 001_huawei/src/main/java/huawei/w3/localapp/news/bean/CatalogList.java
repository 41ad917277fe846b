/*
 * Holds a list of catalogs; each catalog is compared and hashed by id alone, so two catalogs with
 * the same id count as equal in sets and maps whatever their name, image or counts.
 */
package huawei.w3.localapp.news.bean;

import java.util.List;

public class CatalogList {
   
	public List<Catalog> Catalog;
	
	public static class Catalog{
		public String id;
		public String name;
		public String imgUrl;
		public int totalNum;
		public boolean hasChildren;
		
		@Override
		public String toString() {
			// Returns the name, which is null if it was never set.
			return name;
		};


		@Override
		public boolean equals(Object o) {
			if(this==o) return true;
			if(o==null) return false;
			if(getClass()!=o.getClass()) return false;
			Catalog other = (Catalog) o;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}


		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}
		
	}
}
