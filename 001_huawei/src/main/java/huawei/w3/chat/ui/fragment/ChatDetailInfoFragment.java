/*
 * Shows the details screen for one chat, whose id arrives in the fragment arguments. It offers a
 * member grid with the chat's contact plus an add tile, a pin-to-top switch, and entries to search
 * or clear messages. onActivityCreated loads the chat before setupViews, which reads it to build
 * the grid and set the switch. Clicks on the two entries are routed by view id, and anything else
 * goes to handleButtonClick, which only reacts to the pin switch. isTop mirrors the stored pin
 * flag; it is flipped first, then kept or reverted depending on whether ChatManager accepts the
 * change.
 */
package huawei.w3.chat.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.SearchMsgsActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.MemberAdapter;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Member;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.widget.W3SEntryView;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;

public class ChatDetailInfoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * The same key is written by newInstance and read back in onActivityCreated.
     */
    private static final String KEY_CHATID = "chatId";
    
    private long mChatId;
    private Chat mChat;
    private ChatsDataHelper mChatsHelper;
    
    private ImageView ivSetTop;
    private boolean isTop;
    private Drawable icSwitchBtnOn;
    private Drawable icSwitchBtnOff;
    
    public static ChatDetailInfoFragment newInstance(long chatId) {
        ChatDetailInfoFragment frag = new ChatDetailInfoFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CHATID, chatId);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_detailinfo_fm, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mChatsHelper = ChatsDataHelper.getInstance();
        Bundle args = getArguments();
        mChatId = args.getLong(KEY_CHATID);
        // setupViews reads mChat, so the query has to run before it.
        mChat = mChatsHelper.query(mChatId);
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }
    
    private void setupViews() {
        View rootView = getView();
        icSwitchBtnOn = getResources().getDrawable(R.drawable.switchbtn_on);
        icSwitchBtnOff = getResources().getDrawable(R.drawable.switchbtn_off);
        
        GridView gvMember = (GridView) rootView.findViewById(R.id.gv_member);
        MemberAdapter adapter = new MemberAdapter(getActivity(), mChat.getJid(), null);
        gvMember.setAdapter(adapter);
        gvMember.setOnItemClickListener(this);
        
        W3SEntryView evSetTop = (W3SEntryView) rootView.findViewById(R.id.ev_settings_top);
        W3SEntryView evFindMsg = (W3SEntryView) rootView.findViewById(R.id.ev_find_msg);
        W3SEntryView evCleanMsg = (W3SEntryView) rootView.findViewById(R.id.ev_clean_msg);
        
        // The switch is the entry's trailing image rather than the entry itself, so its id matches
        // neither case in onClick and its clicks reach handleButtonClick.
        ivSetTop = evSetTop.getEntryNextView();
        ivSetTop.setOnClickListener(this);
        evFindMsg.setOnClickListener(this);
        evCleanMsg.setOnClickListener(this);
        
        String w3account = XmppUtil.format2Account(mChat.getJid());
        ContactVO contact = W3sOtherManager.getInstance(getActivity()).query(
                w3account);
        // If the contact is not stored locally, a placeholder holding only the account still gives
        // the grid a user tile.
        if (null == contact) {
            contact = new ContactVO();
            contact.setAccount(w3account);
        }
        
        ArrayList<Member> list = new ArrayList<Member>();
        // The user tile comes first and the PLUS tile last; onItemClick branches on each tile's
        // type, not its position.
        list.add(new Member(contact, Member.Type.USER));
        list.add(new Member(null, Member.Type.PLUS));
        adapter.setData(list);
        // The pin flag is taken from a fresh query rather than from mChat.
        isTop = mChatsHelper.query(mChatId).isTop();
        setSwitchBtnBg(ivSetTop, isTop);
    }
    
    private void setSwitchBtnBg(ImageView view, boolean isOn) {
        view.setBackgroundDrawable(isOn ? icSwitchBtnOn : icSwitchBtnOff);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ev_find_msg:
                Intent intent = new Intent(getActivity(), SearchMsgsActivity.class);
                intent.putExtra("chatId", mChatId);
                getActivity().startActivity(intent);
                break;
            case R.id.ev_clean_msg:
                MsgDelDialogFragment.newInstance(mChatId).show(getFragmentManager(), "del");
                break;
            default:
                handleButtonClick(v);
        }
    }
    
    private void handleButtonClick(View v) {
        // Only the pin switch is handled here; clicks from other views are ignored.
        if (v == ivSetTop) {
            isTop = !isTop;
            // Example: unpinned, isTop becomes true; if setChatTop returns false, the full-list
            // toast shows and isTop flips back to false. A failed unpin restores the state without
            // a toast.
            if (ChatManager.getInstance().setChatTop(mChatId, isTop)) {//置顶成功
                mChat.setTop(isTop);
                setSwitchBtnBg(ivSetTop, isTop);
            } else {//置顶失败
                if (isTop) {//若是置顶，提示置顶行数已满
                    Toast.makeText(getActivity(), R.string.set_top_full_prompt,
                            Toast.LENGTH_SHORT).show();
                }
                // 设置失败时恢复原状态
                isTop = !isTop;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MemberAdapter adapter = (MemberAdapter) parent.getAdapter();
        Member member = adapter.getItem(position);
        // A USER tile opens that person's card, and the PLUS tile starts adding members to this
        // chat.
        switch (member.getType()) {
            case USER:
                goToDetailPage(member.getUser());
                break;
            case PLUS:
                StartChatActivity.launchAddMember(getActivity(), mChatId);
                break;
        }
    }
    
    private void goToDetailPage(XmppUser user) {
        String jid = user.getJid();
        String account;
        // An account is derived from the jid when one exists; otherwise the user's own account is
        // used, as with a placeholder that only carries an account.
        if (!TextUtils.isEmpty(jid)) {
            account = XmppUtil.format2Account(jid);
        } else {
            account = user.getAccount();
        }
        
        Intent intent = new Intent(getActivity(), W3SVcardDetailsActivity.class);
        intent.putExtra("w3account", account);
        getActivity().startActivity(intent);
    }
}
