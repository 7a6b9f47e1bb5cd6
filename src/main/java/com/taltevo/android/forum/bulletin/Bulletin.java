/*
 * Wraps a PostDTO together with two byte codes that decide how the post is drawn: a content view
 * type and an embed view type, both computed once in the single-post wrap. The content code
 * depends on whether the trimmed text is empty and on the content type of the first attachment
 * only. The embed code depends on the embedded app id and, for id 21, on the content type in the
 * embedded JSON read as a LinkDTO. The list overload applies wrap to each post, and getPoster
 * returns the first attachment when it is an image.
 */
package com.taltevo.android.forum.bulletin;

import android.text.TextUtils;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.ui.forum.MediaDisplayFlag;

import java.util.ArrayList;
import java.util.List;

public class Bulletin implements AppConstants {

    private PostDTO postDTO;
    /**
     * Holds a BulletinContentViewType code; embedViewType holds a BulletinEmbedViewType code, and
     * wrap sets both.
     */
    private byte contentViewType;
    private byte embedViewType;

    public PostDTO getPostDTO() {
        return postDTO;
    }

    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    public byte getContentViewType() {
        return contentViewType;
    }

    public void setContentViewType(byte contentViewType) {
        this.contentViewType = contentViewType;
    }

    public byte getEmbedViewType() {
        return embedViewType;
    }

    public void setEmbedViewType(byte embedViewType) {
        this.embedViewType = embedViewType;
    }

    public static Bulletin wrap(PostDTO postDTO) {
        if (null == postDTO) {
            return null;
        }
        Bulletin bulletin = new Bulletin();
        bulletin.postDTO = postDTO;

        // Step1: set contentViewType.
        boolean isTextEmpty;
        // A null content counts as empty; otherwise the text is trimmed first, so whitespace-only
        // content such as "  " is treated the same as no text.
        if (postDTO.getContent() == null){
            isTextEmpty=TextUtils.isEmpty(postDTO.getContent());
        }else{
            isTextEmpty=TextUtils.isEmpty(postDTO.getContent().trim());
        }

        List<AttachmentDTO> attachments = postDTO.getAttachments();
        // Attachments are ignored when the list is null or empty, when the media display flag
        // equals the NO code, or when the embedded app id is 3; the text alone then chooses NONE
        // or TXT.
        if (null == attachments || attachments.size() == 0 || (null != postDTO.getMediaDisplayFlag() && postDTO.getMediaDisplayFlag() == MediaDisplayFlag.NO.getCode())
                || null!= postDTO.getEmbeddedAppId() && postDTO.getEmbeddedAppId() == 3L) {
            if (isTextEmpty) {
                // TXT/null : None
                bulletin.contentViewType = BulletinContentViewType.NONE.getCode();
            } else {
                // TXT/noAtt : txt
                bulletin.contentViewType = BulletinContentViewType.TXT.getCode();
            }
        }else{
            // Note: show the first attachment only.
            String contentType = attachments.get(0).getContentType();
            // The null check is needed because switching on a null enum throws
            // NullPointerException, so an unrecognised content type string becomes UNSUPPORT
            // instead.
            if (PostContentType.fromCode(contentType)!=null){
                switch (PostContentType.fromCode(contentType)) {
                    // A text attachment yields NONE whatever the post text is.
                    case TEXT:
                        bulletin.contentViewType = BulletinContentViewType.NONE.getCode();
                        break;
                    case IMAGE:
                        if (isTextEmpty) {
                            // IMG/null : poster
                            bulletin.contentViewType = BulletinContentViewType.NONE.getCode();
                        } else {
                            // IMG/TXT : TXT|IMG
                            bulletin.contentViewType = BulletinContentViewType.TXT_IMG.getCode();
                        }
                        break;
                    default:
                        // xxx : UNSUPPORT
                        bulletin.contentViewType = BulletinContentViewType.UNSUPPORT.getCode();
                        break;
                }
            }else{
                bulletin.contentViewType = BulletinContentViewType.UNSUPPORT.getCode();
            }
        }


        // Step2: set embedViewType.
        Long embeddedAppId = postDTO.getEmbeddedAppId();
        // A missing or zero app id means no embed; 21 is the only id that gets a link view, and
        // every other id becomes UNSUPPORT.
        if (null == embeddedAppId) {
            bulletin.embedViewType = BulletinEmbedViewType.NONE.getCode();
        } else {
            if (embeddedAppId.equals(0L)){
                bulletin.embedViewType = BulletinEmbedViewType.NONE.getCode();
            }else if(embeddedAppId.equals(21L)){

                try {
                    // Any exception while parsing the JSON or reading the result falls back to
                    // LINK, so a malformed payload still shows as a plain link.
                    LinkDTO linkDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
                    // Only the exact, case-sensitive value create selects LINKCREATE.
                    if (!Utils.isNullString(linkDTO.getContentType()) && linkDTO.getContentType().equals("create")) {
                        bulletin.embedViewType = BulletinEmbedViewType.LINKCREATE.getCode();
                    } else {
                        bulletin.embedViewType = BulletinEmbedViewType.LINK.getCode();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    bulletin.embedViewType = BulletinEmbedViewType.LINK.getCode();
                }
            }else {
                bulletin.embedViewType = BulletinEmbedViewType.UNSUPPORT.getCode();
            }
        }

        return bulletin;
    }

    public static List<Bulletin> wrap(List<PostDTO> posts) {
        // A null or empty list returns null rather than an empty list, so callers must check for
        // null; a null element gives a null entry, because the single-post wrap returns null for
        // it.
        if (posts == null || posts.size() == 0) {
            return null;
        }

        List<Bulletin> bulletins = new ArrayList<>();
        for (PostDTO postDTO: posts) {
            bulletins.add(wrap(postDTO));
        }
        return bulletins;
    }

    public static AttachmentDTO getPoster(PostDTO postDTO) {
        if (null == postDTO) {
            return null;
        }

        List<AttachmentDTO> attachments = postDTO.getAttachments();
        // As in wrap, only the first attachment is checked: a post whose first attachment is text
        // and whose second is an image has no poster.
        if (attachments != null && attachments.size() > 0) {
            AttachmentDTO attachment = attachments.get(0);
            if (attachment.getContentType().equals(PostContentType.IMAGE.getCode())) {
                return attachment;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Bulletin{" +
                "postDTO=" + postDTO.toString() +
                ", contentViewType=" + contentViewType +
                ", embedViewType=" + embedViewType +
                '}';
    }
}
