package huawei.w3.pubsub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an article's comments, the total count and whether it is the last page.
 */
public class PubsubCommentsAndCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PubsubComment> pubsubComments;
	private int count;
	private boolean lastPage;

	public List<PubsubComment> getPubsubComments() {
		return pubsubComments;
	}

	public void setPubsubComments(List<PubsubComment> pubsubComments) {
		this.pubsubComments = pubsubComments;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
